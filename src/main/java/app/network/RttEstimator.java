/*
 * Smooths samples into a weighted geometric mean computed in log space. The first sample is taken
 * as is, later ones get growing weight on history, and after windowSize samples each new value
 * gets a fixed weight of alpha. Values must be positive for the logarithm.
 */
package app.network;

public class RttEstimator {
    public double estimate;
    public int count;
    public final double alpha;
    public final int windowSize;

    public RttEstimator(double alpha) {
        this.estimate = -1.0;
        this.alpha = alpha;
        this.windowSize = alpha == 0.0 ? Integer.MAX_VALUE : (int) Math.ceil(1.0 / alpha);
    }

    public void update(double value) {
        double weight = 1.0 - this.alpha;
        if (this.count > this.windowSize) {
            this.estimate = Math.exp((weight * Math.log(this.estimate))
                    + (this.alpha * Math.log(value)));
        } else if (this.count > 0) {
            // With alpha 0.05 and count 1, the old estimate gets weight 0.475 and the new value
            // gets 0.525.
            weight = (weight * (double)this.count) / (1.0 + ((double)this.count));
            this.estimate = Math.exp((weight * Math.log(this.estimate))
                    + ((1.0 - weight) * Math.log(value)));
        } else {
            this.estimate = value;
        }
        this.count++;
    }
}
