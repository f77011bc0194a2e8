// Stand-in for the captcha demo module's WordCaptchaGetIt model (com.example.verificationcodedemo),
// which no reachable registry serves. Only used as the type argument of Input.
package com.example.verificationcodedemo.model;

public class WordCaptchaGetIt {
}
