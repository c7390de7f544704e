package com.privalix.modules.validation.domain.field

import com.privalix.modules.validation.domain.strategy.ValidationStrategy

/**
 * Represents a Basic field with its type, value and associated validation strategies.
 * @param fieldType The type of the field (e.g., username like, password like, email, etc.).
 * @property fieldValue The current value of the field, where T is the type of the field (e.g., String, Int, etc.).
 * @property validationStrategies A list of validation strategies to be applied to this field.
 */
data class BasicFieldData<T>(
    val fieldType: FieldType,
    val fieldValue: T,
    val validationStrategies: List<ValidationStrategy<in T>>
)
