package j.g.monitor;

public class Apm {

    /**
     * The nested holder defers creating the shared instance until INSTANCE is first accessed.
     */
    public static class Holder {
        public static final Apm INSTANCE = new Apm(null);
    }

    public Apm(NoOpTask marker) {
    }
}
