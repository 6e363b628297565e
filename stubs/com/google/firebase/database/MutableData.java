// Stand-in for Firebase Database's MutableData: the value a transaction reads and replaces.
package com.google.firebase.database;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    public Object getValue() {
        return Mapper.toPlain(node);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) Mapper.toType(node, valueType);
    }

    public void setValue(Object value) {
        node = Mapper.toTree(value);
    }
}
