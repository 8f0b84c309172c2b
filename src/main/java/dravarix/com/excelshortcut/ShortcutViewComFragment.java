package dravarix.com.excelshortcut;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

/**
 * Comment editing page. Every change is pushed to the host ShortcutView, which must be its
 * activity for the cast in afterTextChanged.
 */
public class ShortcutViewComFragment extends Fragment {

    private EditText editText;
    private  ComFunc cf;

    String comment = "";

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

        @Override
        public void afterTextChanged(Editable editable) {
            comment = editable.toString();
            ((ShortcutView)getActivity()).setEditComment(editable.toString());
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.shortcutviewcom, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        cf = new ComFunc();

        Bundle args = getArguments();
        // The saved comment from the arguments. Edits replace it, so a resume shows them again.
        comment     = args.getString("comment");

        editText = view.findViewById(R.id.edittext);

    }

    @Override
    public void onResume() {
        super.onResume();

        // フラグメント再表示時にコメントを設定
        editText.removeTextChangedListener(mTextWatcher);
        editText.setText(comment);
        // Added after setText, so filling in the text is not reported as an edit, and removed
        // above first, so a resume leaves just one watcher.
        editText.addTextChangedListener(mTextWatcher);

    }


}
