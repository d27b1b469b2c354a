package android.support.v4.app;

/**
 * The base of the libraries' pager adapters of fragments.
 */
public abstract class AmateurFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    public AmateurFragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }
}
