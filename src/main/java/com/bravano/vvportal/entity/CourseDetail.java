/*
 * A course as getCourseDetail fills it: type, book identifier, company and lessons.
 */
package com.bravano.vvportal.entity;

import com.bravano.vvportal.multimedia.model.LessonItem;

import java.util.List;

public class CourseDetail extends BaseItem {
    public int type;
    public String identifier;
    public int companyId;
    public String companyIdentifier;
    public List<LessonItem> lessons;
}
