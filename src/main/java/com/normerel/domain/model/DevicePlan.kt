/*
 * Plan tiers read by DeviceStatus.isActivated; FOREVER always activates, UNKNOWN never does.
 */
package com.normerel.domain.model

enum class DevicePlan { TRIAL, YEAR_1, FOREVER, UNKNOWN }
