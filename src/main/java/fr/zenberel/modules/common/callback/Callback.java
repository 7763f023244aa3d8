/*
 * A listener with no arguments, told when some work is done.
 */
package fr.zenberel.modules.common.callback;

public interface Callback {
    void done();
}
