/*
 * Reads and rewrites the template rows of one course in the course_template table. loadTemplates
 * returns only displayed rows in template order. saveTemplates swaps the whole stored set for a
 * course inside one transaction.
 */
package com.bravano.vvportal.database.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.course.CourseTemplate;

import java.util.ArrayList;
import java.util.List;

public class CourseTemplateDao {

    /**
     * Returns templates whose template_display is 1, in ascending template_order. An absent cursor
     * or no match gives an empty list, never null.
     */
    public static List<CourseTemplate> loadTemplates(DatabaseWrapper databaseWrapper, int courseId) {
        List<CourseTemplate> courseTemplateList = new ArrayList<>();

        Cursor c = databaseWrapper.query("course_template", null, "course_id =? AND template_display =?", new String[]{String.valueOf(courseId), String.valueOf(1)}, null, null, "template_order");
        if (c != null) {
            while (c.moveToNext()) {
                int templateId = c.getInt(c.getColumnIndex("template_id"));

                String templateName = c.getString(c.getColumnIndex("template_name"));

                int templateOrder = c.getInt(c.getColumnIndex("template_order"));

                int templateDisplay = c.getInt(c.getColumnIndex("template_display"));

                int templateType = c.getInt(c.getColumnIndex("template_type"));

                String templateContent = c.getString(c.getColumnIndex("template_content"));
                courseTemplateList.add(new CourseTemplate(courseId, templateId, templateName, templateOrder, templateDisplay, templateType, templateContent));
            }
        }
        // Reached on both paths, so the cursor goes to closeCursor whether or not the query
        // returned rows.
        databaseWrapper.closeCursor(c);
        return courseTemplateList;
    }

    /**
     * A null list leaves the stored templates untouched. An empty list deletes every template of
     * the course and inserts nothing.
     */
    public static void saveTemplates(DatabaseWrapper databaseWrapper, int courseId, List<CourseTemplate> courseTemplates) {
        if (courseTemplates == null) {
            return;
        }
        ContentValues values = new ContentValues();

        databaseWrapper.beginTransaction();


        // Clearing first keeps repeated saves from piling up duplicate rows. Rows are deleted by
        // the courseId argument, but each is inserted with its own item's courseId field.
        databaseWrapper.delete("course_template", "course_id =?", new String[]{String.valueOf(courseId)});
        for (CourseTemplate item : courseTemplates) {
            // One ContentValues is reused and cleared before each row.
            values.clear();
            values.put("course_id", item.courseId);
            values.put("template_id", item.templateId);
            values.put("template_name", item.templateName);
            values.put("template_order", item.templateOrder);
            values.put("template_display", item.templateDisplay);
            values.put("template_type", item.templateType);
            values.put("template_content", item.templateContent);

            databaseWrapper.insert("course_template", "course_id", values);
        }

        databaseWrapper.setTransactionSuccessful();

        databaseWrapper.endTransaction();
    }
}
