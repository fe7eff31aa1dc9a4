package com.tormetra.base.pojo

/**
 * Settings of a payment service provider. The VR-pay:me provider keeps its setting but reads nothing
 * from it.
 */
class PaymentserviceproviderSetting
