package fr.zenberel.modules.common.model.item;

import java.io.Serializable;

/**
 * Something a module can open: a configured source, or what a deep link points at.
 */
public class BaseItem implements Serializable {
}
