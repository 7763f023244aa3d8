package fr.zenberel.modules.common.model.item;

/**
 * How an item is opened.
 */
public enum Action {
    OPEN
}
