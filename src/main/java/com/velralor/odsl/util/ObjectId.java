package com.velralor.odsl.util;

/**
 * A unique object id in the store's form: 24 hexadecimal characters (a timestamp, a random value and
 * a counter), made and checked by the BSON library.
 */
public class ObjectId {

    private final org.bson.types.ObjectId id = new org.bson.types.ObjectId();

    public static boolean isValid(String id) {
        return org.bson.types.ObjectId.isValid(id);
    }

    @Override
    public String toString() {
        return id.toHexString();
    }
}
