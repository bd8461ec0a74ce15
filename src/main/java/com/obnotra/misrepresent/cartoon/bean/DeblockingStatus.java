package com.obnotra.misrepresent.cartoon.bean;

/**
 * A user's unlocks of a book against the number it needs; NumCode "1" once reached.
 */
public class DeblockingStatus {
    public String NumCode;
    public String num;
    public String configNum;

    public String getNumCode() {
        return NumCode;
    }

    public String getNum() {
        return num;
    }

    public String getConfigNum() {
        return configNum;
    }
}
