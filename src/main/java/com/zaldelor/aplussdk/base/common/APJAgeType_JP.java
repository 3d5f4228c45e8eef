/*
 * Sorts a user's age into one of three bands, each with Japanese display texts for the monthly
 * payment limit. getType compares the age against the ages stored in the first two constants.
 */
package com.zaldelor.aplussdk.base.common;

public enum APJAgeType_JP {
    Below16(16, "16歳未満","1か月5,000円まで","課金1か月5,000円まで"),
    Below18(18, "16歳以上18歳未満","1か月30,000円まで","課金1か月30,000円まで"),
    Adult(9999, "18歳以上","無制限","課金上限額は無制限");

    private int age; //今年的年龄大小
    private String title; //年龄段的title 例如16歳未満
    private String detail; //年龄段的联系付费金额 例如：1か月5,000円まで
    private String description;  //年龄段描述

    APJAgeType_JP(int age, String title, String detail, String description) {
        this.age = age;
        this.title = title;
        this.detail = detail;
        this.description = description;
    }

    /**
     * Uses strict less-than tests: 15 gives Below16, 16 and 17 give Below18, and 18 or more gives
     * Adult. A negative age lands in Below16, and Adult's own age is never compared.
     */
    public static APJAgeType_JP getType(int age) {
        if(age < APJAgeType_JP.Below16.getAge()) {
            return APJAgeType_JP.Below16;
        }else{
            if(age < APJAgeType_JP.Below18.getAge()) {
                return APJAgeType_JP.Below18;
            }else{
                return APJAgeType_JP.Adult;
            }
        }
    }

    public int getAge() {
        return age;
    }

    public String getDescription() {
        return description;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Moves a band boundary for every caller, because getType reads these ages.
     */
    public void setAge(int age) {
        this.age = age;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
