/*
 * Serializable holder for one lesson card: its subtask id, title, price, product id, paid flag,
 * exercise subtasks, study subtask, update time and image URL, each reached only through a getter
 * and setter.
 */
package com.quavivik.hstask.lesson.card.model;

import com.quavivik.hstask.api.model.SubTask;

import java.io.Serializable;
import java.util.List;

import app.core.Alias;

public class LessonCardData implements Serializable {
    private String subtask_id;
    /**
     * Starts empty rather than null, so getTitle returns "" until setTitle is given another value,
     * null included.
     */
    private String title = "";
    private double price;
    private long productId;
    private boolean paid;
    /**
     * The setter stores the caller's list and the getter returns that same list, so edits made
     * through either side show up in this object.
     */
    private List<SubTask> exercises;
    private SubTask study;
    private String updated_at;

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }


    @Alias(name = "image_url")
    private String imageUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SubTask> getExercises() {
        return exercises;
    }

    public void setExercises(List<SubTask> exercises) {
        this.exercises = exercises;
    }

    public SubTask getStudy() {
        return study;
    }

    public void setStudy(SubTask study) {
        this.study = study;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSubtask_id() {
        return subtask_id;
    }

    public void setSubtask_id(String subtask_id) {
        this.subtask_id = subtask_id;
    }
}
