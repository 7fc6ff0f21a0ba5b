/*
 * Part of the backend stand-in: media for seed data that has no uploaded file (star icons, goods
 * pictures, album pictures, song covers and song audio of the music-service stand-in) and the update
 * package the version check offers, made on request: a plain coloured picture with a lighter band, a
 * short tone as a WAV file, or a package (zip) holding one text file.
 */
package com.lanravio.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Media {
	private Media() {
	}

	/** Bytes for /files/<name> under seed/ or music/, or null when nothing is made for it. */
	static byte[] generate(String name) {
		if (name.equals("terms.html"))
			return ("<html><head><meta charset=\"utf-8\"><title>后援会创建协议</title></head><body>"
					+ "<h3>后援会创建协议</h3><p>团长须遵守社区规范，文明管理后援会。</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		if (!(name.startsWith("seed/") || name.startsWith("music/")) || name.contains(".."))
			return null;
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".png")) {
			int size = 240;
			int us = name.lastIndexOf('_'), dot = name.lastIndexOf('.');
			if (name.startsWith("music/") && us > 0) {
				try {
					size = Math.max(16, Math.min(640, Integer.parseInt(name.substring(us + 1, dot))));
				} catch (NumberFormatException e) {
					// keep the default size
				}
			}
			return image(name.hashCode(), size, lower.endsWith(".png") ? "png" : "jpg");
		}
		if (lower.endsWith(".mp3") || lower.endsWith(".wav"))
			return tone(330 + Math.abs(name.hashCode() % 400), 2);
		if (lower.endsWith(".apk"))
			return zip("README.txt", "Update package of the backend stand-in: " + name);
		return null;
	}

	private static byte[] zip(String entry, String text) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			z.putNextEntry(new ZipEntry(entry));
			z.write(text.getBytes(StandardCharsets.UTF_8));
			z.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	private static byte[] image(int seed, int size, String format) {
		BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		Color c = Color.getHSBColor((seed & 0xff) / 255f, 0.45f, 0.85f);
		g.setColor(c);
		g.fillRect(0, 0, size, size);
		g.setColor(c.brighter());
		g.fillRect(0, size / 3, size, size / 3);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, format, out);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return out.toByteArray();
	}

	/** 16-bit mono PCM WAV, 8 kHz. */
	private static byte[] tone(int hz, int seconds) {
		int rate = 8000, n = rate * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n * 2).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
		b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
		b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n * 2);
		for (int i = 0; i < n; i++)
			b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
		return b.array();
	}
}
