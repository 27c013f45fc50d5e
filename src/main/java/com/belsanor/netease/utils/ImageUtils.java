/*
 * Rewrites img tag sizes in an HTML string so images fill the screen width. The first img tag's
 * width and height are the fallback size. changeAllImgWH then sets each sized tag's width to 100%
 * and its height to a percentage of the screen height left below a top bar. Only attributes
 * written as name="value" are found, since plain string search does the work.
 */
package com.belsanor.netease.utils;

import com.belsanor.netease.rss.CONST;

public class ImageUtils {

	public static String changeImgWH(String buffers, int screenW, int screenH) {
		String imgNode = "<img";
		String changeImgBuffers = buffers;
		int firstImgNode = changeImgBuffers.indexOf(imgNode);

		if (firstImgNode != -1) {
			int firstWidth = -1;
			int firstHeight = -1;
			// Only the first img tag's own attributes count.
			String firstNode = changeImgBuffers.substring(firstImgNode);
			firstNode = firstNode.substring(0, firstNode.indexOf(">") + 1);
			String sFirstWidth = widthValue(firstNode, 0);
			String sFirstHeight = heightValue(firstNode, 0);

			// If the first tag lacks either size, or they don't parse as numbers, no tag changes.
			if (!sFirstWidth.equals("-1") && !sFirstHeight.equals("-1")) {
				// 用于换算所有img标签
				try {
					firstWidth = (int) Float.parseFloat(sFirstWidth);
					firstHeight = (int) Float.parseFloat(sFirstHeight);
				} catch (Exception e) {
					return changeImgBuffers;
				}
				changeImgBuffers = changeAllImgWH(changeImgBuffers, screenW,
						screenH, firstWidth, firstHeight);
			}
		}
		return changeImgBuffers;
	}

	private static String changeAllImgWH(String buffers, int screenW,
			int screenH, int changeW, int changeH) {
		String changeBuffers = buffers;
		boolean isNext = true;
		int readIndex = 0;
		while (isNext) {
			// Each pass searches from the last tag handled; with no img left, or no "/>" after it,
			// the substring below throws and the catch ends the loop.
			readIndex = changeBuffers.indexOf("<img", readIndex);
			if (readIndex == -1) {
				isNext = false;
			}
			try {
				int indexEndImg = changeBuffers.indexOf("/>", readIndex);

				String sNodeImg = changeBuffers.substring(readIndex,
						indexEndImg);

				String sWidthValue = widthValue(sNodeImg, 0);
				String sHeightValue = heightValue(sNodeImg, 0);
				// An img without both sizes is left as it is, and the search goes on after it.
				if (sWidthValue.equals("-1") || sHeightValue.equals("-1")) {
					readIndex = readIndex + sNodeImg.length();
					continue;
				}

				int iWidthValue = (int) Float.parseFloat(sWidthValue);
				int iHeightValue = (int) Float.parseFloat(sHeightValue);

				// A height under 100 is replaced, along with the width, by the first tag's size.
				if (iHeightValue < 100) {
					iWidthValue = changeW;
					iHeightValue = changeH;
				}

				float bWidth = iWidthValue;
				float bheight = iHeightValue;
				// The top bar is CONST.topHeight, or a tenth of the screen height when that is 0.
				int topHeight = CONST.topHeight;
				if (topHeight == 0) {
					topHeight = screenH/10;
				}
				float bScreenH = screenH - topHeight;
				float bScreenW = screenW;
				float bnH = (bheight / bScreenH);
				float bnW = (bScreenW / bWidth);
				// Example: a 480x800 screen with no top bar set leaves 720 pixels; a 600x400 image
				// gives 400/720 times 480/600, about 0.444, so the height becomes 44%.
				iHeightValue = (int) (100 * bnH * bnW);
				// 重新拼接替换
				String sChangeNodeImg = sNodeImg.replace("width=\""
						+ sWidthValue, "width=\"100%");
				sChangeNodeImg = sChangeNodeImg.replace("height=\""
						+ sHeightValue, "height=\"" + iHeightValue + "%");
				// replace changes every identical copy of the tag; the read index then moves past
				// the original tag's length.
				changeBuffers = changeBuffers.replace(sNodeImg, sChangeNodeImg);
				readIndex = readIndex + sNodeImg.length();
			} catch (Exception e) {
				isNext = false;
			}
		}
		return changeBuffers;
	}

	/**
	 * Takes the text after width=, skipping one quote, up to the next double quote: width="600"
	 * gives 600. "-1" means not found.
	 */
	private static String widthValue(String buffers, int startIndex) {
		String widthNode = "width=";
		String widthValue = "-1";

		int widthIndex = buffers.indexOf(widthNode, startIndex);
		if (widthIndex == -1) {
			widthValue = "-1";
		} else {
			widthIndex = widthIndex + widthNode.length() + 1;
			try {
				int widthEndIndex = buffers.indexOf("\"", widthIndex);
				widthValue = buffers.substring(widthIndex, widthEndIndex)
						.replace("\"", "");
			} catch (Exception e) {
			}
		}
		return widthValue;
	}

	/**
	 * Same scheme as widthValue, for height=.
	 */
	private static String heightValue(String buffers, int startIndex) {
		String heightNode = "height=";
		String heightValue = "-1";

		int heightIndex = buffers.indexOf(heightNode, startIndex);
		if (heightIndex == -1) {
			heightValue = "-1";
		} else {
			heightIndex = heightIndex + heightNode.length() + 1;
			try {
				int heightEndIndex = buffers.indexOf("\"", heightIndex);
				heightValue = buffers.substring(heightIndex, heightEndIndex)
						.replace("\"", "");
			} catch (Exception e) {
			}
		}
		return heightValue;
	}

}
