package net.telvonix.gdswny.ui.trainbill.bean;

/**
 * A hot-work bill's detail (getFIRDetail); its fields are those the hot-work screens read.
 */
public class TrainBillInfoBean {
}
