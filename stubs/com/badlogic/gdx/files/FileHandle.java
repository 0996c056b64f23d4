// Stand-in for the old libGDX (0.9.x): only the members this project uses.
package com.badlogic.gdx.files;

import com.badlogic.gdx.Files.FileType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileHandle {
	protected File file;
	protected FileType type;

	public FileHandle(String fileName) {
		this(new File(fileName), FileType.Absolute);
	}

	public FileHandle(File file) {
		this(file, FileType.Absolute);
	}

	protected FileHandle(File file, FileType type) {
		this.file = file;
		this.type = type;
	}

	public String path() {
		return file.getPath().replace('\\', '/');
	}

	public String name() {
		return file.getName();
	}

	public String extension() {
		String name = name();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? "" : name.substring(dot + 1);
	}

	public String nameWithoutExtension() {
		String name = name();
		int dot = name.lastIndexOf('.');
		return dot == -1 ? name : name.substring(0, dot);
	}

	public FileType type() {
		return type;
	}

	public File file() {
		return file;
	}

	/**
	 * Always opens the path on the file system, whatever the type; libGDX instead reads classpath
	 * files, and internal or local ones missing on disk, from the classpath.
	 */
	public InputStream read() {
		try {
			return new FileInputStream(file);
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + file + " (" + type + ")", e);
		}
	}

	public byte[] readBytes() {
		InputStream in = read();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + this, e);
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}

	public String readString() {
		return readString("UTF-8");
	}

	public String readString(String charset) {
		try {
			return new String(readBytes(), charset);
		} catch (IOException e) {
			throw new RuntimeException("Error reading file: " + this, e);
		}
	}

	public OutputStream write(boolean append) {
		if (type == FileType.Internal || type == FileType.Classpath)
			throw new RuntimeException("Cannot write to an internal file: " + file);
		try {
			if (file.getParentFile() != null) file.getParentFile().mkdirs();
			return new FileOutputStream(file, append);
		} catch (IOException e) {
			throw new RuntimeException("Error writing file: " + file, e);
		}
	}

	public FileHandle[] list() {
		String[] names = file.list();
		if (names == null) return new FileHandle[0];
		FileHandle[] handles = new FileHandle[names.length];
		for (int i = 0; i < names.length; i++)
			handles[i] = child(names[i]);
		return handles;
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public FileHandle child(String name) {
		if (file.getPath().length() == 0) return new FileHandle(new File(name), type);
		return new FileHandle(new File(file, name), type);
	}

	/**
	 * At the top of a path this gives an empty path for every type, where libGDX gives the root
	 * directory for an absolute handle.
	 */
	public FileHandle parent() {
		File parent = file.getParentFile();
		return new FileHandle(parent == null ? new File("") : parent, type);
	}

	public boolean exists() {
		return file.exists();
	}

	@Override
	public String toString() {
		return path();
	}
}
