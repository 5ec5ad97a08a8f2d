package com.bravano.vvportal.entity;

public class CourseDetail extends BaseItem {
    public int type;
}
