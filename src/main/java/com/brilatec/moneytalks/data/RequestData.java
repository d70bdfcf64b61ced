/*
 * Holds one string field that has a setter but no getter.
 */
package com.brilatec.moneytalks.data;

public class RequestData {
    String field;

    public void setField(String field) {
        this.field = field;
    }
}
