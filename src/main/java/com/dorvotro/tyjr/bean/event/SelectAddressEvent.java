/*
 * Mutable holder for five string ids, all assigned at once by the constructor and each readable or
 * replaceable on its own through a getter and setter. Package access on the fields also lets
 * same-package code use them without the accessors. Nothing rejects null or empty ids.
 */
package com.dorvotro.tyjr.bean.event;

public class SelectAddressEvent {
    String id_1;
    String id_2;
    String id_3;
    String id_4;
    String id_5;

    public SelectAddressEvent(String id_1, String id_2, String id_3, String id_4, String id_5) {
        this.id_1 = id_1;
        this.id_2 = id_2;
        this.id_3 = id_3;
        this.id_4 = id_4;
        this.id_5 = id_5;
    }

    public String getId_1() {
        return id_1;
    }

    public String getId_2() {
        return id_2;
    }

    public String getId_3() {
        return id_3;
    }

    public String getId_4() {
        return id_4;
    }

    public String getId_5() {
        return id_5;
    }

    public void setId_1(String id_1) {
        this.id_1 = id_1;
    }

    public void setId_2(String id_2) {
        this.id_2 = id_2;
    }

    public void setId_3(String id_3) {
        this.id_3 = id_3;
    }

    public void setId_4(String id_4) {
        this.id_4 = id_4;
    }

    public void setId_5(String id_5) {
        this.id_5 = id_5;
    }
}
