// Stand-in for the captcha demo module's Input model (com.example.verificationcodedemo), which no
// reachable registry serves. Holds what the captcha dialog reads: the captcha type, its token and
// the absolute URL of its picture.
package com.example.verificationcodedemo.model;

public class Input<T> {
    private String type;
    private String token;
    private String image;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
