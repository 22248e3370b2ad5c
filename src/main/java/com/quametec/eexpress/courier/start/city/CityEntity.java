/*
 * Holds one entry of a pinyin-sorted city list, either a city or a letter heading told apart by
 * type, with setters to fill it while the list is built and sorting that looks only at the pinyin
 * string.
 */
package com.quametec.eexpress.courier.start.city;

/**
 * 城市(type为0)或首字母分类(type为1),按拼音排序
 */
public class CityEntity implements Comparable<CityEntity> {

    private String name;
    private String pinyin;
    private String code;
    private String first;
    private int type;
    private int sectionPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSectionPosition(int sectionPosition) {
        this.sectionPosition = sectionPosition;
    }

    @Override
    public int compareTo(CityEntity another) {
        // Uses String.compareTo, so the order is by UTF-16 code units and is case-sensitive; two
        // entries with equal pinyin compare as 0 whatever their names, and a null pinyin on either
        // side throws NullPointerException.
        return pinyin.compareTo(another.pinyin);
    }
}
