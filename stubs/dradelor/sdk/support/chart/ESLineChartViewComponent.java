package dradelor.sdk.support.chart;

/**
 * Stand-in for the JS engine's view component ESLineChartViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESLineChartViewComponent extends standin.PlainEsComponent {
}
