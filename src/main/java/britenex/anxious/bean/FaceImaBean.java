/*
 * Holds one face_img string from JSON, which fastjson binds to faceImg, exposed through a getter
 * and setter.
 */
package britenex.anxious.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class FaceImaBean {


    @JSONField(name = "face_img")
    private String faceImg;

    public String getFaceImg() {
        return faceImg;
    }

    public void setFaceImg(String faceImg) {
        this.faceImg = faceImg;
    }
}
