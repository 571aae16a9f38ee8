package com.zenmerix.eagleeye.entity;

/**
 * One entry of the my-page menu (ItemAdapter): its title, icon resource and number 1-7.
 */
public class Myitementity {
    private String name;
    private int icon;
    private int number;

    public Myitementity(String name, int icon, int number) {
        this.name = name;
        this.icon = icon;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public int getNumber() {
        return number;
    }
}
