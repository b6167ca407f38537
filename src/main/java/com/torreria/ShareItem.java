package com.torreria;

/**
 * 
 * Structure of a shared item
 * 
 * 
 */
public class ShareItem {

	/**
	 * Plain holder with no validation, so any field may be null.
	 */
	private String name;
	private String url;
	private String localPath;
	private boolean enabled;

	/**
	 * Create the item
	 * 
	 * @param name
	 *            Name of Item
	 * @param url
	 *            URL for the item
	 * @param localPath
	 *            Local Path of the Item
	 * @param enabled
	 *            Flag for the item is enabled or not
	 */
	public ShareItem(final String name, final String url,
			final String localPath, final boolean enabled) {
		this.name = name;
		this.url = url;
		this.localPath = localPath;
		// Goes through the setter, so an override of setEnabled also runs during construction.
		setEnabled(enabled);
	}

	/**
	 * Get Name of the item
	 * 
	 * @return name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Set the name of the item
	 * 
	 * @param name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Enable the item
	 * 
	 * @param enabled
	 *            Set enabled or disabled
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Get URL of the item
	 * 
	 * @return url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Set URL of the item
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Get Local path of the item
	 * 
	 * @return path
	 */
	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Set Local Path of the item
	 * 
	 * @param localPath
	 */
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Whether the item is enabled
	 * 
	 * @return enabled flag
	 */
	public boolean isEnabled() {
		return enabled;
	}

}
