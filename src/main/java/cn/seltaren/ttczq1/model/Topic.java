/*
 * Holds one topic: its key, the answer name the player must spell, the country shown by the
 * country hint, and the asset path of its picture.
 */
package cn.seltaren.ttczq1.model;

public class Topic {
	private int key;
	private String country, name, pic;

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}
}
