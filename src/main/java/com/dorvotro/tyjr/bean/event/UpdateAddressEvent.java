/*
 * An immutable event that carries an address as ten strings. id_1 to id_5 hold one id per level,
 * and str1 to str5 hold the matching names, so id_n pairs with strn. The constructor sets all ten
 * and only getters follow, so nothing changes after the event is built.
 */
package com.dorvotro.tyjr.bean.event;

/**
 * Asks the address picker to show this address: five level ids, then their five names.
 */
public class UpdateAddressEvent {
    private String id_1;
    private String id_2;
    private String id_3;
    private String id_4;
    private String id_5;
    private String str1;
    private String str2;
    private String str3;
    private String str4;
    private String str5;

    /**
     * All ten arguments are positional and share one type, so swapping two ids, or an id with a
     * name, still compiles without warning. Keep the order the fields use: the five ids first,
     * then the five names.
     */
    public UpdateAddressEvent(String id_1, String id_2, String id_3, String id_4, String id_5,
            String str1, String str2, String str3, String str4, String str5) {
        this.id_1 = id_1;
        this.id_2 = id_2;
        this.id_3 = id_3;
        this.id_4 = id_4;
        this.id_5 = id_5;
        this.str1 = str1;
        this.str2 = str2;
        this.str3 = str3;
        this.str4 = str4;
        this.str5 = str5;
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

    public String getStr1() {
        return str1;
    }

    public String getStr2() {
        return str2;
    }

    public String getStr3() {
        return str3;
    }

    public String getStr4() {
        return str4;
    }

    public String getStr5() {
        return str5;
    }
}
