/*
 * Keeps a static registry of every chapter's ChapterActor and handles switching between them.
 * initialize builds one actor per chapter, makes the first chapter current and frames its
 * selector. jumpToChapter fades out the current chapter and loads the target. When the target's
 * tiles finish, ChapterActor calls chapterLoaded, which unloads the old actor and makes the target
 * current. jumpInProgress blocks any second jump until then, and update periodically activates
 * chapters whose downloads have completed.
 */
package com.draviria.jewelmountain;

import com.badlogic.gdx.Gdx;
import com.draviria.jewelmountain.db.support.AssetHelper;
import com.draviria.match3.db.Chapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterManager {

	protected static List<Chapter> chaptersList;
	protected static List<ChapterActor> chapterMapList = new ArrayList<ChapterActor>();
	protected static String currentChapter;
	protected static ChapterActor currentChapterActor;
	protected static boolean jumpInProgress = false;
	protected static ChapterActor nextChapterActor;
	protected static float timeSinceLastUpdate = 0;

	/**
	 * Each actor is added to the list before afterInitialize, because its selector looks the actor
	 * up in this list. An empty chapter list makes get(0) throw.
	 */
	public static void initialize() {
		chaptersList = AssetHelper.getAllChapters();
		for (Chapter chapter : chaptersList) {
			ChapterActor chapterActor = new ChapterActor(chapter);
			chapterMapList.add(chapterActor);
			chapterActor.afterInitialize();
		}
		currentChapter = chaptersList.get(0).id;
		currentChapterActor = locateChapterActor(currentChapter);
		currentChapterActor.setChapterSelectorFrame();
	}

	protected void initializeChapters() {

	}

	public static void jumpToChapter(Chapter chapter) {
		jumpToChapter(chapter.id);
	}

	public static void jumpToChapter(String chapter) {

		if (!jumpInProgress) {
			jumpInProgress = true;
			nextChapterActor = locateChapterActor(chapter);

			// Jumping to the current chapter only clears the flag, without any fade or load.
			if (nextChapterActor == currentChapterActor) {
				jumpInProgress = false;
			} else {
				currentChapterActor.disappear();
				nextChapterActor.initialize();
				// The old actor stays on the stage while it fades; chapterLoaded unloads it.
				KiwiGame.draggableMapStage.getChapterGroup().addActor(
						nextChapterActor);
			}
		}

	}

	public static boolean isChapterJumpInProgress() {
		return jumpInProgress;
	}

	/**
	 * Every ChapterActor calls this when its tiles finish, including the first map load, so the
	 * flag check keeps a load without a jump from unloading anything.
	 */
	public static void chapterLoaded() {
		if (jumpInProgress) {
			currentChapterActor.unload();
			currentChapterActor = nextChapterActor;
			currentChapter = nextChapterActor.chapter.id;
			jumpInProgress = false;
			Gdx.app.log("", "###Chapter: " + currentChapterActor.chapter.id
					+ " loaded");
		}
	}

	public static ChapterActor locateChapterActor(String chapterId) {
		Iterator<ChapterActor> iter = chapterMapList.iterator();
		while (iter.hasNext()) {
			ChapterActor chapterActor = iter.next();
			if (chapterActor.chapter.id.equals(chapterId))
				return chapterActor;
		}
		return null;
	}

	public static List<ChapterActor> getAllChapterActors() {
		return chapterMapList;
	}

	public static void refreshChapters() {
		for (ChapterActor chapterActor : chapterMapList)
			chapterActor.refreshChapterInfo();
	}

	/**
	 * Finds the chapter whose nextChapter equals the given id; a chapter with a null nextChapter
	 * makes equals throw before later chapters are checked.
	 */
	public static ChapterActor getPreviousChapter(String chapter) {

		for (Chapter currentChapter : chaptersList) {
			if (currentChapter.nextChapter.equals(chapter))
				return locateChapterActor(currentChapter.id);
		}
		return null;
	}

	public static void refreshCurrentChapter() {
		currentChapterActor.refreshChapterInfo();
	}

	public static void setChapterTouchable(boolean touchable) {
		currentChapterActor.setTouchable(touchable);
	}

	public static void closeChapters() {
		for (ChapterActor chapterActor : chapterMapList) {
			chapterActor.close();
		}
	}

	/**
	 * Clears both lists but leaves the current actor fields set.
	 */
	public static void disposeOnFinish() {
		if (chapterMapList != null)
			chapterMapList.clear();
		if (chaptersList != null)
			chaptersList.clear();
	}

	public static ChapterActor getCurrentChapterActor() {
		return currentChapterActor;
	}

	/**
	 * Attaches the current actor to the stage before initialize queues its tiles and places its
	 * hotspots.
	 */
	public static void initializeCurrentChapterMap() {
		KiwiGame.draggableMapStage.getChapterGroup().addActor(
				currentChapterActor);
		currentChapterActor.initialize();
	}

	/**
	 * Activates only chapters still marked DOWNLOADING whose every file is now present.
	 */
	protected static void activateDownloadedChapters() {
		for (ChapterActor chapter : chapterMapList) {
			if (chapter.state == ChapterActor.CHAPTER_STATE.DOWNLOADING
					&& chapter.isChapterDownloaded()) {
				chapter.activate();
			}
		}
	}

	/**
	 * Accumulates elapsed time; once it passes CHAPTER_UPDATE_TIME, the file checks run and the
	 * total resets to 0, so the checks run at most once per interval.
	 */
	public static void update(float delta) {
		timeSinceLastUpdate += delta;
		if (timeSinceLastUpdate > Config.CHAPTER_UPDATE_TIME) {
			activateDownloadedChapters();
			timeSinceLastUpdate = 0;
		}
	}
}
