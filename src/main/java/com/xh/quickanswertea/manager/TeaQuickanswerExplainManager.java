package com.xh.quickanswertea.manager;

import com.xh.business_module.arouter.OnTutorTeaExplainListener;

/**
 * Hands the pen to a student during a paused quick answer. The explain module registers its
 * implementation here; without one the quick answer works without handing the pen.
 */
public class TeaQuickanswerExplainManager {

    private static final TeaQuickanswerExplainManager INSTANCE = new TeaQuickanswerExplainManager();

    public static TeaQuickanswerExplainManager getInstance() {
        return INSTANCE;
    }

    /** What the explain module does for the quick answer. */
    public interface ITeaQuickanswerExplainManagerInterface {
        /** The teacher opens explaining (the quick answer is paused). */
        void teaOpenExplain();

        void teaCloseExplain();

        /** Hands the pen to this student. */
        void changedStuExplain(int stuId, String name);

        /** Takes the pen back from the student. */
        void teaRecoveryStuExplain();

        /** Takes the pen back; offline true when the student went offline. */
        void teaRecoveryStuExplain(boolean offline);

        void addTeaExplainListener(OnTutorTeaExplainListener listener);
    }

    private ITeaQuickanswerExplainManagerInterface iTeaQuickanswerExplainManagerInterface;

    private TeaQuickanswerExplainManager() {
    }

    public ITeaQuickanswerExplainManagerInterface getiTeaQuickanswerExplainManagerInterface() {
        return iTeaQuickanswerExplainManagerInterface;
    }

    public void setiTeaQuickanswerExplainManagerInterface(ITeaQuickanswerExplainManagerInterface explainInterface) {
        this.iTeaQuickanswerExplainManagerInterface = explainInterface;
    }
}
