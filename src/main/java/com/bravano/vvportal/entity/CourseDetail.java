package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.model.LessonItem;

import java.util.List;

public class CourseDetail extends BaseItem {
    public int type;
    public List<LessonItem> lessons;
}
