/*
 * Draws a line chart of the fixed values 1 to 5. A remembered model producer is filled once from a
 * coroutine, and the chart host reads its model from that same producer.
 */
package com.example.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import com.patrykandpatrick.vico.compose.cartesian.CartesianChartHost
import com.patrykandpatrick.vico.compose.cartesian.rememberCartesianChart
import com.patrykandpatrick.vico.compose.cartesian.layer.rememberLineCartesianLayer
import com.patrykandpatrick.vico.core.cartesian.data.CartesianChartModelProducer
import com.patrykandpatrick.vico.core.cartesian.data.lineSeries

@Composable
fun TestChart() {
    val producer = remember { CartesianChartModelProducer() }

    // Keyed on Unit, so the transaction runs once when this composable enters composition and not
    // again on recomposition.
    LaunchedEffect(Unit) {
        producer.runTransaction {
            lineSeries {
                series(1, 2, 3, 4, 5)
            }
        }
    }

    CartesianChartHost(
        chart =
            rememberCartesianChart(
                rememberLineCartesianLayer(),
            ),
        modelProducer = producer,
    )
}
