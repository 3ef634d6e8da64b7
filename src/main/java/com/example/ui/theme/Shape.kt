/*
 * Sets the app's Material 3 shape scale and named rounded-corner shapes; medium through extraLarge
 * all share a 24 dp radius.
 */
package com.example.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val Shapes = Shapes(
    extraSmall = RoundedCornerShape(8.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(24.dp),
    large = RoundedCornerShape(24.dp),
    extraLarge = RoundedCornerShape(24.dp)
)

val CardShape24 = RoundedCornerShape(24.dp)
val DialogShape24 = RoundedCornerShape(24.dp)
val ButtonShape24 = RoundedCornerShape(24.dp)
val ContainerShape24 = RoundedCornerShape(24.dp)
/**
 * A 50 dp radius makes fully rounded ends on components up to 100 dp tall.
 */
val PillShape = RoundedCornerShape(50.dp)
