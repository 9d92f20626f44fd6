/*
 * A Custom payment_fail event: BiEvent first puts the device fields into a fresh object, then the
 * eleven product, transaction and failure fields are added to that same object.
 */
package com.caltanix.sdk.bi.events;

import com.google.gson.JsonObject;

import bievent.BiEvent;

/**
 * A failed payment, sent as a custom event with the same product and transaction fields as the
 * payment KPI plus the failure.
 */
public class BiPaymentFailCustomEvent extends BiEvent {

    public BiPaymentFailCustomEvent(String amount, String currency, String iapProductId,
                                    String iapProductName, String iapProductType,
                                    String transactionId, String failType, String paymentProcessor,
                                    String orderId, String cgTransactionId, String errorMessage) {
        // A fresh object is passed so that getProperties() below returns the one already holding
        // the device fields.
        super("payment_fail", EventTag.Custom, new JsonObject());
        JsonObject props = getProperties();
        // Gson stores a null String as JsonNull, so a null argument still sends its key, with a
        // null value.
        props.addProperty("amount", amount);
        props.addProperty("currency", currency);
        props.addProperty("iap_product_id", iapProductId);
        props.addProperty("iap_product_name", iapProductName);
        props.addProperty("iap_product_type", iapProductType);
        props.addProperty("transaction_id", transactionId);
        props.addProperty("fail_type", failType);
        props.addProperty("payment_processor", paymentProcessor);
        props.addProperty("order_id", orderId);
        props.addProperty("cg_transaction_id", cgTransactionId);
        props.addProperty("error_msg", errorMessage);
    }
}
