import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the game's data files (named .txt or .dat, but binary): big-endian 16-bit values with
 * counts in front. readFlat reads a row count R, then R rows of {length L, L values}. readNested
 * reads a block count B, then B such row lists.
 */
public class BinaryDataReader {

	private DataInputStream input;

	public BinaryDataReader(InputStream _stream) {
		input = new DataInputStream(_stream);
	}

	public short[][] readFlat() {
		try {
			return readRows();
		} catch (IOException _exception) {
			throw new RuntimeException("data file: " + _exception);
		} finally {
			closeInput();
		}
	}

	public short[][][] readNested() {
		try {
			short[][][] _blocks = new short[readCount()][][];

			for (int _i = 0; _i < _blocks.length; _i++) {
				_blocks[_i] = readRows();
			}

			return _blocks;
		} catch (IOException _exception) {
			throw new RuntimeException("data file: " + _exception);
		} finally {
			closeInput();
		}
	}

	private short[][] readRows() throws IOException {
		short[][] _rows = new short[readCount()][];

		for (int _i = 0; _i < _rows.length; _i++) {
			_rows[_i] = new short[readCount()];

			for (int _j = 0; _j < _rows[_i].length; _j++) {
				_rows[_i][_j] = input.readShort();
			}
		}

		return _rows;
	}

	private int readCount() throws IOException {
		return input.readShort();
	}

	private void closeInput() {
		try {
			input.close();
		} catch (IOException _exception) {
		}
	}
}
