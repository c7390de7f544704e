package com.privalix.modules.validation.domain.field

import com.privalix.modules.validation.domain.strategy.ValidationStrategy
import kotlinx.coroutines.flow.StateFlow

/**
 * Represents a field with its type, value and associated validation strategies.
 * @param fieldType The type of the field (e.g., username like, password like, email, etc.).
 * @property fieldValue The current value of the field, wrapped in a StateFlow where T is the type of the field (e.g., String, Int, etc.).
 * @property validationStrategies A list of validation strategies to be applied to this field.
 */
data class FieldData<T>(
    val fieldType: FieldType,
    val fieldValue: StateFlow<T>,
    val validationStrategies: List<ValidationStrategy<in T>>
)
