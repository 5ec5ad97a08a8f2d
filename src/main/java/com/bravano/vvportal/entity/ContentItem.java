/*
 * A series with keywords, a special flag and its course details.
 */
package com.bravano.vvportal.entity;

import java.util.List;

public class ContentItem extends BaseItem {
    public List<String> keywords;
    public int specialFlag;
    public List<CourseDetail> details;
}
