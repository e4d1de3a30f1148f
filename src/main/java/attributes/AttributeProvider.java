/*
 * Supplies a list of Attribute pairs; SupplierList keeps these providers.
 */
package attributes;

import java.util.List;

public interface AttributeProvider {
    List<Attribute> attributes();
}
