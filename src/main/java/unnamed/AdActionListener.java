package unnamed;

public interface AdActionListener {
    public void registerTopReceiver();

    public void unregisterTopReceiver();

    public void onAdClicked();
}
