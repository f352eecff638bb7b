import javax.microedition.rms.RecordStore;

/**
 * The record store "yrd4". Records 1 to 13 are created together when the store is new, so
 * setRecord can write any of them; numbers are stored big-endian.
 */
public class SaveStorage {

	static RecordStore store;
	static byte[] buffer;

	// 打开记录仓库
	static void open(String _name, boolean _create) {
		try {
			store = RecordStore.openRecordStore(_name, _create);
		} catch (Exception _exception) {
			store = null;
		}
	}

	// 关闭记录仓库
	static void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (Exception _exception) {
		}

		store = null;
	}

	// True when the store holds exactly _count records; hasRecordCount(0) means a new, empty store.
	static boolean hasRecordCount(int _count) {
		try {
			return store.getNumRecords() == _count;
		} catch (Exception _exception) {
			return false;
		}
	}

	// Creates records up to id _count. Record 1 starts as int 0 (no save); the others stay empty.
	static void addRecordsUpTo(int _count) {
		try {
			while (store.getNumRecords() < _count) {
				if (store.getNumRecords() == 0) {
					store.addRecord(new byte[4], 0, 4);
				} else {
					store.addRecord(null, 0, 0);
				}
			}
		} catch (Exception _exception) {
		}
	}

	private static byte[] read(int _id) {
		try {
			return store.getRecord(_id);
		} catch (Exception _exception) {
			return null;
		}
	}

	private static void write(byte[] _data, int _id) {
		try {
			store.setRecord(_id, _data, 0, _data.length);
		} catch (Exception _exception) {
		}
	}

	// 读取一个整数，截成byte；没有记录时为0
	static byte readInt(int _id) {
		byte[] _data = read(_id);

		if (_data == null || _data.length < 4) {
			return 0;
		}

		return (byte) ((_data[0] << 24) | ((_data[1] & 255) << 16) | ((_data[2] & 255) << 8) | (_data[3] & 255));
	}

	// 写入一个整数到记录_id
	static void writeInt(int _value, int _id) {
		write(new byte[]{(byte) (_value >> 24), (byte) (_value >> 16), (byte) (_value >> 8), (byte) _value}, _id);
	}

	static void saveShorts(short[] _values, int _id) {
		byte[] _data = new byte[_values.length << 1];

		for (int _i = 0; _i < _values.length; _i++) {
			_data[_i << 1] = (byte) (_values[_i] >> 8);
			_data[(_i << 1) + 1] = (byte) _values[_i];
		}

		write(_data, _id);
	}

	// Returns _length values, zero-padded, or null when the record is missing or empty.
	static short[] loadShorts(int _id, int _length) {
		byte[] _data = read(_id);

		if (_data == null || _data.length == 0) {
			return null;
		}

		short[] _values = new short[_length];

		for (int _i = 0; _i < _length && (_i << 1) + 1 < _data.length; _i++) {
			_values[_i] = (short) ((_data[_i << 1] << 8) | (_data[(_i << 1) + 1] & 255));
		}

		return _values;
	}

	// Returns _length values, zero-padded, or null when the record is missing or empty.
	static int[] loadInts(int _id, int _length) {
		byte[] _data = read(_id);

		if (_data == null || _data.length == 0) {
			return null;
		}

		int[] _values = new int[_length];

		for (int _i = 0; _i < _length && (_i << 2) + 3 < _data.length; _i++) {
			_values[_i] = (_data[_i << 2] << 24) | ((_data[(_i << 2) + 1] & 255) << 16) | ((_data[(_i << 2) + 2] & 255) << 8) | (_data[(_i << 2) + 3] & 255);
		}

		return _values;
	}
}
