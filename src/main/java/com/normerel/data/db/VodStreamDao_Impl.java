package com.normerel.data.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

/**
 * Room-backed VodStreamDao. Each write runs in its own transaction, and reads come back as a Flow
 * that re-queries whenever vod_streams changes.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class VodStreamDao_Impl implements VodStreamDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<VodStreamEntity> __insertionAdapterOfVodStreamEntity;

  private final SharedSQLiteStatement __preparedStmtOfClearAll;

  private final SharedSQLiteStatement __preparedStmtOfClearCategory;

  public VodStreamDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVodStreamEntity = new EntityInsertionAdapter<VodStreamEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. Any other id hits
        // the existing row, which OR REPLACE deletes and rewrites, as it does on any other unique
        // clash.
        return "INSERT OR REPLACE INTO `vod_streams` (`id`,`profile_id`,`stream_id`,`name`,`stream_icon`,`category_id`,`container_extension`,`position`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final VodStreamEntity entity) {
        // An id of 0 means "not yet stored", through the nullif in the query.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getProfileId());
        statement.bindLong(3, entity.getStreamId());
        // Nullable text columns bind NULL, not an empty string.
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        if (entity.getStreamIcon() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStreamIcon());
        }
        if (entity.getCategoryId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getCategoryId());
        }
        if (entity.getContainerExtension() == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, entity.getContainerExtension());
        }
        // Placeholder order must match the column list in createQuery; position is the eighth.
        statement.bindLong(8, entity.getPosition());
      }
    };
    this.__preparedStmtOfClearAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Only rows of the given profile are removed; other profiles keep theirs.
        final String _query = "DELETE FROM vod_streams WHERE profile_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfClearCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A null categoryId binds NULL, and category_id = NULL matches no row, so that call
        // deletes nothing.
        final String _query = "DELETE FROM vod_streams WHERE profile_id = ? AND category_id = ?";
        return _query;
      }
    };
  }

  @Override
  public Object upsertAll(final List<VodStreamEntity> items,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // All items go in one transaction, so if any insert throws, none of the batch is kept. An
        // empty list commits with no change.
        __db.beginTransaction();
        try {
          __insertionAdapterOfVodStreamEntity.insert(items);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object replaceAll(final long profileId, final List<VodStreamEntity> items,
      final Continuation<? super Unit> $completion) {
    // The interface's default body runs inside one Room transaction, so whatever it clears and
    // inserts commits or rolls back together.
    return RoomDatabaseKt.withTransaction(__db, (__cont) ->
        VodStreamDao.DefaultImpls.replaceAll(VodStreamDao_Impl.this, profileId, items, __cont), $completion);
  }

  @Override
  public Object replaceCategory(final long profileId, final String categoryId,
      final List<VodStreamEntity> items, final Continuation<? super Unit> $completion) {
    // Same transactional wrapping as replaceAll, limited to one category.
    return RoomDatabaseKt.withTransaction(__db, (__cont) ->
        VodStreamDao.DefaultImpls.replaceCategory(VodStreamDao_Impl.this, profileId, categoryId, items, __cont), $completion);
  }

  @Override
  public Object clearAll(final long profileId, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is shared across calls, so the outer finally must release it even when the
        // delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearAll.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, profileId);
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearAll.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object clearCategory(final long profileId, final String categoryId,
      final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCategory.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, profileId);
        _argIndex = 2;
        if (categoryId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, categoryId);
        }
        try {
          __db.beginTransaction();
          try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return Unit.INSTANCE;
          } finally {
            __db.endTransaction();
          }
        } finally {
          __preparedStmtOfClearCategory.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Flow<List<VodStreamEntity>> observe(final long profileId,
      final String categoryId) {
    // A null categoryId makes "? IS NULL" true and returns every category of the profile. Rows
    // with the same position sort by name, ignoring case.
    final String _sql = "SELECT * FROM vod_streams WHERE profile_id = ? AND (? IS NULL OR category_id = ?) ORDER BY position ASC, name COLLATE NOCASE";
    // 3 is the placeholder count; categoryId fills both the second and the third.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, profileId);
    _argIndex = 2;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    _argIndex = 3;
    if (categoryId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryId);
    }
    // The query reruns and emits again after each write that invalidates vod_streams. false means
    // it does not run inside a transaction.
    return CoroutinesRoom.createFlow(__db, false, new String[] {"vod_streams"}, new Callable<List<VodStreamEntity>>() {
      @Override
      public List<VodStreamEntity> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfProfileId = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_id");
          final int _cursorIndexOfStreamId = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfStreamIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "stream_icon");
          final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
          final int _cursorIndexOfContainerExtension = CursorUtil.getColumnIndexOrThrow(_cursor, "container_extension");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "position");
          final List<VodStreamEntity> _result = new ArrayList<VodStreamEntity>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final VodStreamEntity _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final long _tmpProfileId;
            _tmpProfileId = _cursor.getLong(_cursorIndexOfProfileId);
            final int _tmpStreamId;
            _tmpStreamId = _cursor.getInt(_cursorIndexOfStreamId);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpStreamIcon;
            if (_cursor.isNull(_cursorIndexOfStreamIcon)) {
              _tmpStreamIcon = null;
            } else {
              _tmpStreamIcon = _cursor.getString(_cursorIndexOfStreamIcon);
            }
            final String _tmpCategoryId;
            if (_cursor.isNull(_cursorIndexOfCategoryId)) {
              _tmpCategoryId = null;
            } else {
              _tmpCategoryId = _cursor.getString(_cursorIndexOfCategoryId);
            }
            final String _tmpContainerExtension;
            if (_cursor.isNull(_cursorIndexOfContainerExtension)) {
              _tmpContainerExtension = null;
            } else {
              _tmpContainerExtension = _cursor.getString(_cursorIndexOfContainerExtension);
            }
            final int _tmpPosition;
            _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            _item = new VodStreamEntity(_tmpId,_tmpProfileId,_tmpStreamId,_tmpName,_tmpStreamIcon,_tmpCategoryId,_tmpContainerExtension,_tmpPosition);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every rerun of the Flow reuses this statement, so it is released only when this callable
        // is finalized.
        _statement.release();
      }
    });
  }

  // No type converters are needed; every column maps to a plain long, int or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
