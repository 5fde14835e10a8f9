package app.ui.refresh.loadmore.exception;

/**
 * Thrown when RefreshLoadMoreLayout is given no load-more footer.
 */
public class LoadMoreViewNullException extends RuntimeException {

    public LoadMoreViewNullException(String message) {
        super(message);
    }
}
