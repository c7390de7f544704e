package com.privalix.modules.validation.domain.field

/**
 * Tags each field so errors in FieldValidationResult can be matched back to the FieldData they
 * came from.
 */
enum class FieldType {

    // Access related fields
    PASSWORD,
    EMAIL,
    USERNAME,
    USERNAME_EMAIL,
    // Name related fields
    FIRST_NAME,
    MIDDLE_NAME,
    LAST_NAME,
    // Customer related fields
    PIN,
    REWARD_CARD_NUMBER,
    PHONE_NUMBER,
    JOB_TITLE,
    JOB_INDUSTRY,
    // Address related fields
    ADDRESS,
    ADDRESS_DETAILS,
    CITY,
    POSTAL_CODE,
    // Signature field
    SIGNATURE,
    // Date of birth fields
    DOB_DAY,
    DOB_MONTH,
    DOB_YEAR,
    DOB_FULL

}
