package collections;

import java.util.ArrayList;

import attributes.AttributeProvider;

/**
 * The attribute providers, in the order they are read.
 */
public final class SupplierList extends ArrayList<AttributeProvider> {
}
