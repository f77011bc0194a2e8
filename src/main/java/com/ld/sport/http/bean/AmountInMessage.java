package com.ld.sport.http.bean;

/** EventBus event posted when the game screen closes: the balance came back from the game. */
public class AmountInMessage {
}
