package third.ad.tools;

/**
 * Single-method hook that destroys an object of type D.
 */
public interface IDestroyAd<D> {
    void destroy(D data);
}
