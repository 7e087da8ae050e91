/*
 * Holds one film's catalogue data in twenty-three public text fields and three public flags, each
 * with a getter that returns the field as it stands.
 */
package com.zalranex.tv.entity;

/**
 * The film being watched, sent with ad requests (AdUtil.buildFilmParam). Counts are text as the
 * catalogue gives them; text that is not a number is sent as 0.
 */
public class Film {
	/**
	 * Nothing here parses or checks the text, and unset strings read as null, so code that reads a
	 * getter must allow for null.
	 */
	public String filmSource;
	public String filmName;
	public String filmAnthology;
	public String filmTime;
	public String describe;
	public String year;
	public String score;
	public String category;
	public String type;
	public String clarity;
	public String area;
	public String language;
	public String click;
	public String review;
	public String alwaysPut;
	public String newEpisodes;
	/**
	 * douBianId is held as text and handed on unchanged.
	 */
	public String douBianId;
	public String boxOffice;
	public String director;
	public String actors;
	public String progress;
	public String age;
	public String project;
	/**
	 * The flags start false, so isEnd, isPay and isPreview return false until a caller sets them.
	 */
	public boolean end;
	public boolean pay;
	public boolean preview;

	/**
	 * Each getter reads its field directly, so a value written to the public field is exactly what
	 * the getter returns.
	 */
	public String getFilmSource() {
		return filmSource;
	}

	public String getFilmName() {
		return filmName;
	}

	public String getFilmAnthology() {
		return filmAnthology;
	}

	public String getFilmTime() {
		return filmTime;
	}

	public String getDescribe() {
		return describe;
	}

	public String getYear() {
		return year;
	}

	public String getScore() {
		return score;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}

	public String getClarity() {
		return clarity;
	}

	public String getArea() {
		return area;
	}

	public String getLanguage() {
		return language;
	}

	public String getClick() {
		return click;
	}

	public String getReview() {
		return review;
	}

	public String getAlwaysPut() {
		return alwaysPut;
	}

	public String getNewEpisodes() {
		return newEpisodes;
	}

	public String getDouBianId() {
		return douBianId;
	}

	public String getBoxOffice() {
		return boxOffice;
	}

	public String getDirector() {
		return director;
	}

	public String getActors() {
		return actors;
	}

	public String getProgress() {
		return progress;
	}

	public String getAge() {
		return age;
	}

	public String getProject() {
		return project;
	}

	public boolean isEnd() {
		return end;
	}

	public boolean isPay() {
		return pay;
	}

	public boolean isPreview() {
		return preview;
	}
}
