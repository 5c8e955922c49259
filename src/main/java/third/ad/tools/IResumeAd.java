package third.ad.tools;

/**
 * Single-method hook that resumes an object of type D.
 */
public interface IResumeAd<D> {
    void resume(D data);
}
