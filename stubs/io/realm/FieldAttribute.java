// Stands in for Realm's FieldAttribute: how RealmObjectSchema.addField stores a new field.
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY,
    REQUIRED
}
