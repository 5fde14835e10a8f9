/*
 * Exposes a metric's peak and mean values, with Measurement as a holder for one value.
 */
package apm.registry.metrics;

public interface MetricsSource {

    double getPeak();

    double getMean();

    class Measurement {

        public double value;

        public Measurement(String metricName, double amount, int sampleCount) {
            this.value = amount;
        }

    }

}
