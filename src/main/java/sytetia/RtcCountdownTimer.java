package sytetia;

/**
 * Account store of the install library; Builder is the default InstallConfig uses.
 */
public interface RtcCountdownTimer {

    class Builder implements RtcCountdownTimer {
    }
}
