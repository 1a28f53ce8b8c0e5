package com.lordavex.mobile.plugin.facerecognition.model;

/**
 * 人脸搜索结果：与人脸库中该用户的相似度分数(0-100)和活体分数(0-1)
 */
public class FaceModel {

    private double score;
    private double faceliveness;

    public FaceModel(double score, double faceliveness) {
        this.score = score;
        this.faceliveness = faceliveness;
    }

    public double getScore() {
        return score;
    }

    public double getFaceliveness() {
        return faceliveness;
    }
}
