package source.webstat;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.NumberFormatter;
import javax.swing.tree.TreeSelectionModel;

/**
 * Applet that leads the user through five tabs in turn: Report, Branch, Settings, View and Result.
 * Which tabs can be opened depends on selectionState, and switching tabs sends the current
 * selection to the server through QueryHandler.
 */
public class WebStatistic extends JApplet
{
    /** Indices for the tabs. */
    private static final int REPORT_TAB = 0;
    /**
     * These indices must match the order in which init adds the tabs, because setEnabledAt and the
     * tab change listener address tabs by position.
     */
    private static final int BRANCH_TAB = 1;
    private static final int SETTINGS_TAB = 2;
    private static final int SELECTION_TAB = 3;
    private static final int RESULT_TAB = 4;
    /**
     * Must equal the number of Choice entries created in init. leaveSettingsTab reads exactly this
     * many entries from choiceTypeList.
     */
    private static final int NUMBER_OF_CHOICES = 7;

    /** The JTabbedPane comprising the five panels for Report, Branch, Settings, Selection and Results. */
    private JTabbedPane tabbedPane = new JTabbedPane();

    /** The last visited tab. */
    private int previousTab = -1;

    /** The panel which contains the component in the Report tab. */
    private JPanel reportPanel = new JPanel ();

    /** The panel which contains the component in the Branch tab. */
    private JPanel branchPanel = new JPanel ();

    /** The panel which contains the component in the Settings tab. */
    private JPanel settingsPanel = new JPanel ();

    /** The panel which contains the component in the Selection tab. */
    private JPanel selectionPanel = new JPanel ();

    /** The panel which contains the component in the Results tab. */
    private JPanel resultPanel = new JPanel ();

        /** The branchTree in which the tree of branches is shown. */
    private BranchTree branchTree = new BranchTree ();

    /** The currently selected report. */
    private Report selectedReport = null;

    /** Indicates if the user has selected a different report in the Report tab. */
    private boolean reportSelectionChanged = false;

    /** Indicates if the list of available choices is up-to-date. */
    private boolean availableChoicesUpToDate = false;

    /** Indicates if the user has changed the selected choices in the Settings tab. */
    private boolean choiceSelectionChanged = false;

    /** Selection holds the currently selected choices of the user. */
    private SelectionHandler selection = null;

    /** The object holds the available choices for the current selection. */
    private AvailableHandler available = null;

    /** The summary of selected choices as presented in the Selection tab. */
    private String[] selectionSummary;

    /** The time interval. */
    private TimeHandler timeHandler = new TimeHandler ();

    /** The number of dates to show, as entered in the datesField. */
    private String visibleDays = "300";

    /** Formatter for the values in the fromField and the toField. */
    private DateFormat dateFormat = null;

    /** QueryHandler Object for Servlet Query and Results */
    private QueryHandler qh = null;

    /** list of reports in the Report tab */
    private JList reportList = new JList ();

    /** list of choice types in the Settings tab */
    private JList choiceTypeList = new JList ();

    /** JList showing the values of the current selected choice type. */
    private JList choiceList = new JList ();

    /** array of choices with names and selected options */
    private Choice[] choiceArray = new Choice[NUMBER_OF_CHOICES];

    /** The label in the Settings tab which shows the title of the choiceTypeList. */
    private JLabel choiceTypeLabel = null;

    /** The label in the Settings tab which shows the title of the choiceList. */
    private JLabel choiceLabel = null;

    /** The field which shows 'from' date. */
    private JFormattedTextField fromField = null;

    /** The field which shows 'to' date. */
    private JFormattedTextField toField = null;

    /** The field which shows the number of dates. */
    private JFormattedTextField datesField = null;

    /** The update button in the Settings tab. */
    private JButton updateButton = null;

    /** shows the list of the selected values */
    private JList selectionSummaryList = new JList ();

    // indicates what the user has selected up to know
    private static final int NOTHING_SELECTED = 0;
    /**
     * The states are cumulative. Each one enables one more tab in updateEnabledTabs, and
     * SETTINGS_SELECTED opens View and Result together.
     */
    private static final int REPORT_SELECTED  = 1;
    private static final int BRANCH_SELECTED  = 2;
    private static final int SETTINGS_SELECTED = 3;

    // indicates which other tabs are enabled
    private int selectionState = NOTHING_SELECTED;

    /**
     * Initialization method.
     */
    public void init()
    {
        String sessionID = getParameter("sessionID");                           // applet parameters
        Properties text = initializeTexts (getParameter ("QueryURL"));          // read language dependent texts

        // The two classes that handle the selection
        selection = new SelectionHandler(text.getProperty ("date"),
                                         text.getProperty ("ticket.button"),
                                         text.getProperty ("category"),
                                         text.getProperty ("workstation"),
                                         text.getProperty ("ticket.printer"),
                                         text.getProperty ("user.login.id"),
                                         text.getProperty ("matter.code"));
        // The same translated labels are handed to SelectionHandler, AvailableHandler,
        // QueryHandler and Choice. Choice labels are later used as keys into selection and
        // available, so all of them must receive identical strings.
        available = new AvailableHandler (text.getProperty ("date"),
                                          text.getProperty ("ticket.button"),
                                          text.getProperty ("category"),
                                          text.getProperty ("workstation"),
                                          text.getProperty ("ticket.printer"),
                                          text.getProperty ("user.login.id"),
                                          text.getProperty ("matter.code"));

        // The parser and fillTimeFields both use GMT, so converting a value to text and back gives
        // the same value wherever the applet runs.
        dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        TimeZone timeZone = TimeZone.getTimeZone("GMT");
        dateFormat.setTimeZone(timeZone);

        getContentPane().add(tabbedPane);

        // add tabs to the tabbed pane
        tabbedPane.add(text.getProperty ("select.report"), reportPanel);
        // Tabs must be added in the order of the *_TAB constants.
        tabbedPane.add(text.getProperty ("branch"), branchPanel);
        tabbedPane.add(text.getProperty ("settings"), settingsPanel);
        tabbedPane.add(text.getProperty ("view"), selectionPanel);
        tabbedPane.add(text.getProperty ("show.result"), resultPanel);

        // set the layout
        branchPanel.setLayout(new GridLayout(1, 1));
        selectionPanel.setLayout(new GridLayout(1, 1));
        resultPanel.setLayout(new GridLayout(1, 1));

        // create the choice list needed
        choiceArray[0] = new Choice (text.getProperty ("date"));
        choiceArray[1] = new Choice (text.getProperty ("ticket.button"));
        choiceArray[2] = new Choice (text.getProperty ("category"));
        choiceArray[3] = new Choice (text.getProperty ("workstation"));
        choiceArray[4] = new Choice (text.getProperty ("ticket.printer"));
        choiceArray[5] = new Choice (text.getProperty ("user.login.id"));
        choiceArray[6] = new Choice (text.getProperty ("matter.code"));

        // creates a QueryHandler for SelectionQuery and DataQuery
        qh = new QueryHandler(sessionID, getDocumentBase(),getParameter ("QueryURL"),
                              text.getProperty ("date"),
                              text.getProperty ("ticket.button"),
                              text.getProperty ("category"),
                              text.getProperty ("workstation"),
                              text.getProperty ("ticket.printer"),
                              text.getProperty ("user.login.id"),
                              text.getProperty ("matter.code"));

        String[] files = qh.makeListQuery();                                    // acquire list of available reports


        // Report tab
        JPanel reportLabelPanel = new JPanel ();

        JScrollPane reportListScrollPane = new JScrollPane (reportList);        // JScrollPane makes list scrollable
        reportList.setModel(new ReportListModel(files));

        JLabel reportLabel = new JLabel(text.getProperty ("reports"));          // Add name of panel
        reportLabelPanel.add(reportLabel);
        reportPanel.add(reportLabelPanel);
        reportPanel.add(reportListScrollPane);
        GridBagLayout reportLayout = new GridBagLayout();                       // GridBag - Manager
        reportPanel.setLayout(reportLayout);

        reportList.addMouseListener(new ReportMouseListener());
        reportList.addKeyListener(new ReportKeyListener());
        reportList.addListSelectionListener(new ReportSelectionListener());
        reportList.setCellRenderer(new ReportListCellRenderer());

        GridBagConstraints cr = new GridBagConstraints();
        cr.gridx      = 0;
        cr.gridy      = 0;
        cr.anchor     = GridBagConstraints.WEST;
        reportLayout.setConstraints(reportLabelPanel, cr);
        // The constraints object is reused. Fill and weights are set only after the label is
        // placed, so only the scroll pane stretches.
        cr.fill       = GridBagConstraints.BOTH;
        cr.gridy      = 1;
        cr.weightx    = 1.0;
        cr.weighty    = 1.0;
        cr.anchor     = GridBagConstraints.CENTER;
        reportLayout.setConstraints(reportListScrollPane, cr);


        // Branch tab
        JPanel branchLabelPanel = new JPanel ();

        JScrollPane branchTreeScrollPane = new JScrollPane (branchTree);        // JScrollPane makes tree scrollable

        JLabel branchLabel = new JLabel(text.getProperty ("branch.name"));      // Add name to panel
        branchLabelPanel.add(branchLabel);
        branchPanel.add(branchLabelPanel);
        branchPanel.add(branchTreeScrollPane);
        GridBagLayout branchLayout = new GridBagLayout();                       // GridBag - Manager
        branchPanel.setLayout(branchLayout);

        GridBagConstraints cb = new GridBagConstraints();
        cb.gridx      = 0;
        cb.gridy      = 0;
        cb.anchor     = GridBagConstraints.WEST;
        branchLayout.setConstraints(branchLabelPanel, cb);
        cb.fill       = GridBagConstraints.BOTH;
        cb.gridy      = 1;
        cb.weightx    = 1.0;
        cb.weighty    = 1.0;
        cb.anchor     = GridBagConstraints.CENTER;
        branchLayout.setConstraints(branchTreeScrollPane, cb);


        // Summary Panel
        JPanel selectionLabelPanel = new JPanel ();

        JScrollPane selectionScrollPane = new JScrollPane (selectionSummaryList); // JScrollPane makes list scrollable

        JLabel selectionLabel = new JLabel (text.getProperty ("selection.summary")); // Add name to panel
        selectionLabelPanel.add(selectionLabel);
        selectionPanel.add(selectionLabelPanel);
        selectionPanel.add(selectionScrollPane);
        GridBagLayout selectionSummaryLayout = new GridBagLayout();             // GridBag - Manager
        selectionPanel.setLayout(selectionSummaryLayout);

        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx      = 0;
        cs.gridy      = 0;
        cs.anchor     = GridBagConstraints.WEST;
        selectionSummaryLayout.setConstraints(selectionLabelPanel, cs);
        cs.fill       = GridBagConstraints.BOTH;
        cs.gridy      = 1;
        cs.weightx    = 1.0;
        cs.weighty    = 1.0;
        cs.anchor     = GridBagConstraints.CENTER;
        selectionSummaryLayout.setConstraints(selectionScrollPane, cs);


        // Settings tab
        SettingsActionListener fieldActionListener = new SettingsActionListener ();
        JLabel fromLabel = new JLabel (text.getProperty ("from"));
        fromField = new JFormattedTextField (dateFormat);
        fromField.addActionListener (fieldActionListener);
        fromField.setColumns (7);
        JLabel toLabel = new JLabel (text.getProperty ("to"));
        toField = new JFormattedTextField (dateFormat);
        toField.addActionListener (fieldActionListener);
        toField.setColumns (7);
        JLabel datesLabel = new JLabel (text.getProperty ("number.of.dates"));
        NumberFormatter datesFieldFormatter = new NumberFormatter ();
        datesFieldFormatter.setValueClass (Integer.class);
        datesFieldFormatter.setMinimum (new Integer (0));
        datesField = new JFormattedTextField (datesFieldFormatter);
        datesField.addActionListener (fieldActionListener);
        // visibleDays is kept as text and passed to prepareQuery as typed. This initial value is
        // sent until the user changes the field.
        datesField.setText (visibleDays);
        datesField.setColumns (5);
        updateButton = new JButton (text.getProperty ("update"));
        updateButton.addActionListener (fieldActionListener);

        JPanel settingsFieldsPanel = new JPanel();
        GridBagLayout layout = new GridBagLayout();
        settingsFieldsPanel.setLayout(layout);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 2, 0, 2);
        layout.setConstraints(fromLabel, c);
        c.gridx = 1;
        layout.setConstraints(fromField, c);
        c.gridx = 2;
        layout.setConstraints(toLabel, c);
        c.gridx = 3;
        layout.setConstraints(toField, c);
        c.gridx = 4;
        layout.setConstraints(datesLabel, c);
        c.gridx = 5;
        layout.setConstraints(datesField, c);
        c.gridx = 6;
        layout.setConstraints(updateButton, c);

        settingsFieldsPanel.add(fromLabel);
        settingsFieldsPanel.add(fromField);
        settingsFieldsPanel.add(toLabel);
        settingsFieldsPanel.add(toField);
        settingsFieldsPanel.add(datesLabel);
        settingsFieldsPanel.add(datesField);
        settingsFieldsPanel.add(updateButton);

        SortOrderMouseListener sortOrderMouseListener = new SortOrderMouseListener ();

        choiceTypeLabel = new JLabel (text.getProperty ("type.of.selection"));
        // The border is drawn in the background color, so the gray hover border in
        // SortOrderMouseListener does not change the label's size or shift the layout.
        choiceTypeLabel.setBorder (BorderFactory.createLineBorder (choiceTypeLabel.getBackground ()));
        choiceTypeLabel.addMouseListener (sortOrderMouseListener);
        choiceLabel = new JLabel (text.getProperty ("available.selections"));
        choiceLabel.setBorder (BorderFactory.createLineBorder (choiceLabel.getBackground ()));
        choiceLabel.addMouseListener (sortOrderMouseListener);

        settingsPanel.add(choiceTypeLabel);
        settingsPanel.add(choiceLabel);

        JScrollPane choiceTypeScrollPane = new JScrollPane (choiceTypeList);
        settingsPanel.add(choiceTypeScrollPane);
        JScrollPane choiceScrollPane = new JScrollPane (choiceList);
        settingsPanel.add(choiceScrollPane);
        settingsPanel.add(settingsFieldsPanel);

        GridBagLayout settingsPanelLayout = new GridBagLayout();
        // The constraints object still carries the insets from the fields row. The fields row
        // spans both columns, and weighty is set only from row 2 on, so the two lists take all
        // extra height.
        c.fill = GridBagConstraints.BOTH;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        c.weightx = 1.0;
        settingsPanelLayout.setConstraints(settingsFieldsPanel, c);
        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        settingsPanelLayout.setConstraints(choiceTypeLabel, c);
        c.gridx = 1;
        settingsPanelLayout.setConstraints(choiceLabel, c);
        c.gridx = 0;
        c.gridy = 2;
        c.weighty = 1.0;
        settingsPanelLayout.setConstraints(choiceTypeScrollPane, c);
        c.gridx = 1;
        c.gridy = 2;
        settingsPanelLayout.setConstraints(choiceScrollPane, c);

        settingsPanel.setLayout(settingsPanelLayout);

        choiceTypeList.setCellRenderer (new ChoiceListCellRenderer ());
        // Single selection, because choiceList shows the values of exactly one choice type at a
        // time.
        choiceTypeList.getSelectionModel().setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        choiceTypeList.addListSelectionListener (new ChoiceTypeSelectionListener ());
        choiceList.setCellRenderer (new ChoiceCellRenderer ());
        choiceList.addListSelectionListener (new ChoiceSelectionListener ());

        tabbedPane.addChangeListener (new TabChangeListener ());
        // With NOTHING_SELECTED, only the Report tab is enabled.
        updateEnabledTabs ();
        // Tab 0 is selected after setup, so the first tab switch runs leaveReportTab. This is set
        // after the listener is registered, so any earlier change events see -1 and do nothing.
        previousTab = REPORT_TAB;
    }

    /**
     * Updates the values of the from and to field using the time ranges from timeHandler.
     */
    protected void fillTimeFields ()
    {
            // The time handler counts in steps of 2000 ms, so a stored value is multiplied back to
            // milliseconds. For example, 2700 becomes 5,400,000 ms, which is 1:30 on the first day
            // of the epoch in GMT. The short time format shows only hours and minutes.
            fromField.setText (dateFormat.format (new Date (2000l * timeHandler.getFrom ())));
            toField.setText (dateFormat.format (new Date (2000l * timeHandler.getTo ())));
    }

    /**
     * Loads the time range, summary and available choices for a newly chosen report and rebuilds
     * the branch tree. It does nothing if the report is unchanged since the last visit.
     */
    protected void leaveReportTab ()
    {
        if (!reportSelectionChanged)
        {
            return;
        }

        // The flag is reset before querying, so leaving the tab again without a new pick does not
        // repeat the query.
        reportSelectionChanged = false;

        String[] selectiondata = qh.makeSelectionQuery (selectedReport.getFileName (), timeHandler);

        fillTimeFields ();
        selectionSummary = qh.updateLists (selectiondata,selection,available);
        // set up the branchTree
        String[] avl = available.getAvailableChoices ("Branch_tree");
        CheckNode root = BranchTreeUtil.createNodes (avl);

        branchTree.setRootNode (root);
        branchTree.getSelectionModel ().setSelectionMode (TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        branchTree.addBranchTreeSelectionListener (new BranchTreeSelectionChangedListener ());

        // Resets the state to REPORT_SELECTED, which disables Settings and later tabs until
        // branches are chosen in the new tree.
        selectionState = REPORT_SELECTED;
        updateEnabledTabs ();
    }

    /**
     * Runs on every exit from the Branch tab, not only after changes. It replaces the stored
     * branch selection and asks the server to update.
     */
    protected void leaveBranchTab ()
    {
        Vector selectedBranches = branchTree.getSelectedBranches ();

        // The old branch ids are dropped first, so deselected branches do not remain in the
        // selection.
        selection.clearSelectedIndexes ("Branch");

        if (selectedBranches != null)
        {
            Branch b = null;

            for (int i = 0; i < selectedBranches.size (); ++i)
            {
                b = (Branch)selectedBranches.get (i);

                // -1 marks a node that is not a real branch
                if (b.GetId ().intValue () != -1)
                {
                    selection.add ("Branch", b.GetId ());
                }
            }
        }

        // The only statupd query sent with the last argument set to true. The Settings paths send
        // false.
        String URLString = qh.prepareQuery ("statupd", selection, available, selectedReport.getFileName (),
                                            timeHandler, visibleDays, true);
        BufferedReader buffer = qh.sendQuery (URLString);
        System.out.println ("@@" + URLString);
        String[] selectiondata = qh.decodeQuery (buffer, timeHandler);
        fillTimeFields ();
        selectionSummary = qh.updateLists (selectiondata,selection,available);
    }

    /**
     * Rebuilds every choice list from available when a report, branch or field change has marked
     * the lists stale. Rebuilding clears each choice's selection.
     */
    protected void enterSettingsTab ()
    {
        if (!availableChoicesUpToDate)
        {
            for (int i = 0; i < choiceArray.length; ++i)
            {
                    String[] availableChoices = available.getAvailableChoices (choiceArray[i].getLabel ());

                    choiceArray[i].setList (availableChoices);
                    choiceArray[i].clearSelectionModel ();
            }



            choiceTypeList.setModel (new SortedListModel (new ChoiceListModel (choiceArray), 0, new ChoiceComparator ()));
            // The models are attached directly. If index 0 is already selected, setSelectedIndex
            // fires no event, and ChoiceTypeSelectionListener would not swap them.
            choiceList.setModel (((Choice)choiceTypeList.getModel ().getElementAt (0)).getModel ());
            choiceList.setSelectionModel (((Choice)choiceTypeList.getModel ().getElementAt (0)).getSelectionModel ());
            choiceTypeList.setSelectedIndex (0);
            availableChoicesUpToDate = true;
            choiceList.updateUI ();
            choiceTypeList.updateUI ();
        }
    }

    /**
     * Copies the user's picks from every choice into selection, then sends a statupd query. It
     * does nothing if no choice selection changed.
     */
    protected void leaveSettingsTab ()
    {
        if (!choiceSelectionChanged)
        {
            return;
        }

        choiceSelectionChanged = false;

        for (int i = 0; i < NUMBER_OF_CHOICES; ++i)
        {
            Choice c = (Choice)choiceTypeList.getModel ().getElementAt (i);

            selection.clearSelectedIndexes (c.getLabel ());

            // When nothing is selected, getMinSelectionIndex is -1 and the loop is skipped,
            // leaving that choice empty.
            for (int j = c.getSelectionModel ().getMinSelectionIndex (); j != -1 && j <= c.getSelectionModel ().getMaxSelectionIndex (); ++j)
            {
                if(c.getSelectionModel ().isSelectedIndex (j))
                {
                        // Selection indexes refer to the sorted view. They are converted so that
                        // selection stores positions in the unsorted list regardless of the
                        // current sort order.
                        selection.add (c.getLabel (), new Integer (((SortedListModel)c.getModel ()).toUnsortedModelIndex (j)));
                }
            }
        }

        readFieldValues ();
        // Writes the parsed values back so the fields show what will be sent. After decodeQuery,
        // which receives timeHandler, the fields are refreshed again.
        fillTimeFields ();

        String URLString = qh.prepareQuery ("statupd", selection, available, selectedReport.getFileName (),
                                            timeHandler, visibleDays, false);
        BufferedReader buffer = qh.sendQuery (URLString);
        String[] selectiondata = qh.decodeQuery (buffer, timeHandler);
        fillTimeFields ();
        selectionSummary = qh.updateLists (selectiondata,selection,available);
    }

    /**
     * Asks the server to run the report with the current selection. Without a basePath applet
     * parameter, nothing is shown.
     */
    protected void enterResultTab ()
    {
        String URLString = qh.prepareQuery ("statrun", selection, available, selectedReport.getFileName (),
                                            timeHandler, visibleDays, false);
        String basePath = getParameter ("basePath");

        if(basePath != null)
        {
                qh.sendShowReport (URLString, getAppletContext (), basePath);
        }
    }

    /**
     * Enables tabs up to the current selectionState. A state not listed here leaves the enabled
     * flags as they are.
     */
    protected void updateEnabledTabs ()
    {
        switch (selectionState)
        {
        case NOTHING_SELECTED:
            tabbedPane.setEnabledAt (REPORT_TAB, true);
            tabbedPane.setEnabledAt (BRANCH_TAB, false);
            tabbedPane.setEnabledAt (SETTINGS_TAB, false);
            tabbedPane.setEnabledAt (SELECTION_TAB, false);
            tabbedPane.setEnabledAt (RESULT_TAB, false);
            break;

        case REPORT_SELECTED:
            tabbedPane.setEnabledAt (REPORT_TAB, true);
            tabbedPane.setEnabledAt (BRANCH_TAB, true);
            tabbedPane.setEnabledAt (SETTINGS_TAB, false);
            tabbedPane.setEnabledAt (SELECTION_TAB, false);
            tabbedPane.setEnabledAt (RESULT_TAB, false);
            break;

        case BRANCH_SELECTED:
            tabbedPane.setEnabledAt (REPORT_TAB, true);
            tabbedPane.setEnabledAt (BRANCH_TAB, true);
            tabbedPane.setEnabledAt (SETTINGS_TAB, true);
            tabbedPane.setEnabledAt (SELECTION_TAB, false);
            tabbedPane.setEnabledAt (RESULT_TAB, false);
            break;

        case SETTINGS_SELECTED:
            tabbedPane.setEnabledAt (REPORT_TAB, true);
            tabbedPane.setEnabledAt (BRANCH_TAB, true);
            tabbedPane.setEnabledAt (SETTINGS_TAB, true);
            tabbedPane.setEnabledAt (SELECTION_TAB, true);
            tabbedPane.setEnabledAt (RESULT_TAB, true);
            break;
        }
    }

    /**
     * Reads data from the fromField ,the toField and the visibleDays Field.
     */
    protected void readFieldValues ()
    {
        // From and to are parsed separately, so a bad value in one field does not stop the other.
        // An empty or unparsable field keeps its previous timeHandler value.
        try
        {
            String from = fromField.getText ();

            if (!from.equals (""))
            {
                // This is the reverse of fillTimeFields. For example, 1:30 parses to 5,400,000 ms
                // and is stored as 2700. Integer division drops an odd second, and because the
                // format has no date part, only the time of day survives.
                timeHandler.setFrom (dateFormat.parse (from).getTime () / 2000l);
            }

        }
        catch (ParseException e)
        {
            System.out.println (e);
        }

        try
        {
            String to = toField.getText ();

            if (!to.equals (""))
            {
                timeHandler.setTo (dateFormat.parse (to).getTime () / 2000l);
            }
        }
        catch (ParseException e)
        {
            System.out.println (e);
        }

        String d = datesField.getText ();

        // An empty dates field keeps the previous visibleDays.
        if (!d.equals (""))
        {
            visibleDays = d;
        }
    } // readFieldValues

        /**
     * Shows the help file.
     */
    void showHelp ()
    {
        try
        {
            // manual.html is resolved against the document base and opened in the window named
            // Manual, so repeated calls reuse that window.
            URL doc = new URL (getDocumentBase (), "manual.html");
            System.out.println (doc);
            getAppletContext ().showDocument (doc, "Manual");
        }
        catch (MalformedURLException e)
        {
            System.out.println (e);
        }
    }

    /**
     * Loads the display texts from lang.txt in the same directory as QueryURL. For example, a
     * QueryURL ending in /stat/query reads /stat/lang.txt.
     */
    private Properties initializeTexts (String QueryURL)
    {
        // create the URL of the language file next to the query URL
        // If QueryURL has no '/', idx is -1 and the prefix is empty, leaving only the bare name
        // lang.txt.
        int idx = QueryURL.lastIndexOf("/");
        String URLString = QueryURL.substring (0,idx+1);
        URLString += "lang.txt";

        Properties defaultProps = new Properties();

        defaultProps.setProperty ("select.report", "Select Report");
        defaultProps.setProperty ("branch", "Branch");
        defaultProps.setProperty ("settings", "Settings");
        defaultProps.setProperty ("view", "View");
        defaultProps.setProperty ("show.result", "Show result");
        defaultProps.setProperty ("reports", "Reports");
        defaultProps.setProperty ("type.of.selection", "Type of Selection");
        defaultProps.setProperty ("available.selections", "Available Selections");
        defaultProps.setProperty ("selection.summary", "Selection Summary");
        defaultProps.setProperty ("date", "Date");
        defaultProps.setProperty ("ticket.button", "Ticket Button");
        defaultProps.setProperty ("category","Category");
        defaultProps.setProperty ("workstation","Workstation");
        defaultProps.setProperty ("ticket.printer", "Ticket Printer");
        defaultProps.setProperty ("user.login.id", "User Login ID");
        defaultProps.setProperty ("matter.code", "Matter Code");
        defaultProps.setProperty ("branch.name", "Branch Name");
        defaultProps.setProperty ("from", "From");
        defaultProps.setProperty ("to", "To");
        defaultProps.setProperty ("update", "Update");
        defaultProps.setProperty ("number.of.dates", "Number of dates");

        // Passing defaultProps as defaults means any key missing from lang.txt, or a failed load,
        // falls back to the English texts above.
        Properties props = new Properties(defaultProps);

        System.out.println (URLString);

        try
        {
           URLConnection conn =  new URL (URLString).openConnection ();
           InputStream in = conn.getInputStream ();
           props.load (in);
           in.close ();
        }
        catch (Exception e)
        {
            System.out.println (e);
        }

        return props;
    }

/**
 * This class changes the sort order.
 */
class SortOrderMouseListener implements MouseListener
{
    /**
     * This method switches the sortorder if one of the Choice-List labels is clicked.
     * @param e this is passed to the listener.
     */
    public void mouseClicked (MouseEvent e)
    {
        // Clicking a list title switches its sort order between 1 and 2. Any other current value
        // becomes 1.
        Object source = e.getSource ();

        if (source == choiceTypeLabel)
        {
            Object selectedObject = choiceTypeList.getSelectedValue ();
            SortedListModel model = (SortedListModel)choiceTypeList.getModel ();
            int sortOrder = model.getSortOrder ();

            if (sortOrder == 1)
            {
                model.setSortOrder (2);
            }
            else
            {
                model.setSortOrder (1);
            }

            // The selection is restored by value, because re-sorting moves the selected type to a
            // different index.
            choiceTypeList.setSelectedValue (selectedObject, false); // keep the selection
        }
        else if (source == choiceLabel)
        {
            // With no type selected, the first type's list is re-sorted.
            int activeChoice = 0;

            if (!choiceTypeList.getSelectionModel ().isSelectionEmpty ())
            {
                activeChoice = choiceTypeList.getSelectionModel ().getMinSelectionIndex ();
            }

            int oldSortOrder = ((SortedListModel)((Choice)choiceTypeList.getModel ().getElementAt (activeChoice)).getModel ()).getSortOrder ();

            if (oldSortOrder == 1)
            {
                ((SortedListModel)((Choice)choiceTypeList.getModel ().getElementAt (activeChoice)).getModel ()).setSortOrder (2);
            }
            else
            {
                ((SortedListModel)((Choice)choiceTypeList.getModel ().getElementAt (activeChoice)).getModel ()).setSortOrder (1);
            }

            ((Choice)choiceTypeList.getModel ().getElementAt (activeChoice)).clearSelectionModel ();
        }
    } // mouseClicked

     public void mousePressed (MouseEvent e) {  }
    public void mouseReleased (MouseEvent e) {  }

    /**
     * This method surrounds the Choice-List label with a border if the mouse is over it.
     * @param e this is passed to the listener.
     */
    public void mouseEntered (MouseEvent e)
    {
        Object source = e.getSource ();

        if (source == choiceTypeLabel)
        {
            choiceTypeLabel.setBorder (BorderFactory.createLineBorder (Color.GRAY));
        }
        else if (source == choiceLabel)
        {
            choiceLabel.setBorder (BorderFactory.createLineBorder (Color.GRAY));
        }
    } // mouseEntered

    /**
     * This method resets the border of the labels if the mouse is not over a label.
     * @param e this is passed to the listener.
     */
    public void mouseExited (MouseEvent e)
    {
        Object source = e.getSource ();

        if (source == choiceTypeLabel)
        {
            choiceTypeLabel.setBorder (BorderFactory.createLineBorder (choiceTypeLabel.getBackground ()));
        }
        else if (source == choiceLabel)
        {
            choiceLabel.setBorder (BorderFactory.createLineBorder (choiceLabel.getBackground ()));
        }
    }
} // SortOrderMouseListener

/**
 * Reacts on actions of the fields and the update button in the Settings tab.
 */
class SettingsActionListener implements ActionListener
{
    /**
     * Any field's Enter key or the update button re-reads the fields, re-queries, and marks the
     * choice lists stale. The lists are rebuilt immediately because the user is on the Settings
     * tab, and this clears their selections.
     */
    public void actionPerformed (ActionEvent evt)
    {
        Object source = evt.getSource ();

        if ((source == fromField) || (source == toField) || (source == datesField) || (source == updateButton))
        {
            readFieldValues ();
            fillTimeFields ();

            String URLString = qh.prepareQuery ("statupd",selection, available, selectedReport.getFileName (),
                                            timeHandler, visibleDays, false);
            BufferedReader buffer = qh.sendQuery (URLString);
            String[] selectiondata = qh.decodeQuery (buffer, timeHandler);
            selectionSummary = qh.updateLists (selectiondata,selection,available);
            availableChoicesUpToDate = false;
            enterSettingsTab ();
        }
    }
} // SettingsActionListener

/**
 * A listener which is notified if the user modifies the selection of a choice in the Settings tab.
 */
class ChoiceSelectionListener implements ListSelectionListener
{
    /**
     * This method sets the selectionState.
     * If at least one choice is selected the other tabs are enabled.
     * @param e this is passed to the listener.
     */
    public void valueChanged (ListSelectionEvent e)
    {
        // The state is only raised here. Clearing every choice does not disable the View and
        // Result tabs.
        ListSelectionModel model = ((JList)e.getSource ()).getSelectionModel ();

        if (!model.isSelectionEmpty ())
        {
            selectionState = SETTINGS_SELECTED;
        }

        updateEnabledTabs ();
        // Tells leaveSettingsTab to resend the picks on the next exit from Settings.
        choiceSelectionChanged = true;
    }
} // ChoiceSelectionListener

/**
 * A listener which is notified if the user modifies the selection of a choice type in the Settings tab.
 */
class ChoiceTypeSelectionListener implements ListSelectionListener
{
    /**
     * This method selects the corresponding choice model and selection model which is shown in the choice list.
     * @param e this is passed to the listener.
     */
    public void valueChanged (ListSelectionEvent e)
    {
        // The selected value is null while the selection is cleared, for example when the model is
        // replaced. In that case the current list stays shown.
        Choice selectedType = (Choice)choiceTypeList.getSelectedValue ();

        if (selectedType != null)
        {
            choiceList.setModel (selectedType.getModel ());
            choiceList.setSelectionModel (selectedType.getSelectionModel ());
        }
    }
} // ChoiceTypeSelectionListener

/**
 * A listener which is notified if the user modifies the selection of a branch in the tree.
 */
class BranchTreeSelectionChangedListener implements BranchTreeSelectionListener
{
    /**
     * This method updates the selectionState depending on whether any branch is selected.
     */
    public void valueChanged ()
    {
        // Choosing branches enables Settings and marks the choice lists stale for the next visit.
        // It also drops a SETTINGS_SELECTED state back, disabling View and Result until a choice
        // is picked again.
        Vector b = branchTree.getSelectedBranches ();

        if ((b != null) && (b.size () > 0))
        {
            selectionState = BRANCH_SELECTED;
            updateEnabledTabs ();
            availableChoicesUpToDate = false;
        }
        else
        {
            // With no branch selected, Settings and later tabs are disabled.
            selectionState = REPORT_SELECTED;
            updateEnabledTabs ();
        }
    } // valueChanged
} // BranchTreeSelectionChangedListener

/**
 * A listener which is notified if the active tab of the JTabbedPane changes.
 */
class TabChangeListener implements ChangeListener
{
    /**
     * This method is called if the active tab changes.
     * It then calls methods depending on which tab was active before/now.
     * @param changeEvent this is passed to the listener.
     */
    public void stateChanged (ChangeEvent changeEvent)
    {                
        // The leave handler of the old tab runs before the enter handler of the new one, so the
        // data a tab shows is fetched first. For example, picks from Settings are sent before the
        // View summary is displayed.
        JTabbedPane sourceTabbedPane = (JTabbedPane)changeEvent.getSource ();
        int newTab = sourceTabbedPane.getSelectedIndex ();

        if (previousTab == REPORT_TAB)
        {
            leaveReportTab ();
        }
        else if (previousTab == BRANCH_TAB)
        {
            leaveBranchTab ();
        }
        else if (previousTab == SETTINGS_TAB)
        {
            leaveSettingsTab ();
        }

        if (newTab == SETTINGS_TAB)
        {
            enterSettingsTab ();
        }
        else if (newTab == SELECTION_TAB)
        {
            selectionSummaryList.setListData (selectionSummary);
        }
        else if (newTab == RESULT_TAB)
        {
            enterResultTab ();
        }

        // Updated last, so the handlers above still see the tab that was left.
        previousTab = newTab;
    }
} // TabChangeListener

/**
 * A listener which is notified if the user modifies the selection of the report.
 */
class ReportSelectionListener implements ListSelectionListener
{
    public void valueChanged (ListSelectionEvent e)
    {
            // The selected value is null when the selection is cleared, which returns the applet
            // to NOTHING_SELECTED.
            selectedReport = (Report)reportList.getSelectedValue ();
            reportSelectionChanged = true;
        // A different report brings different available choices, so the Settings lists must be
        // rebuilt.
        availableChoicesUpToDate = false;

        if (selectedReport != null)
        {
            selectionState = REPORT_SELECTED;
        }
        else
        {
            selectionState = NOTHING_SELECTED;
        }

        updateEnabledTabs ();
    }
}

    /* Listener for the Report List in the Report tab.
     *
     */
   public class ReportKeyListener implements KeyListener
   {
        public void keyPressed (KeyEvent e)
        {
        }

        public void keyReleased (KeyEvent e)
        {
            // Enter on the report list opens the Branch tab, but only once a report is selected.
            // That tab is already enabled in that state.
            if (e.getKeyCode () == KeyEvent.VK_ENTER)
            {
                if(selectedReport != null)
                {
                        tabbedPane.setSelectedIndex (BRANCH_TAB);
                }
            }
            else if (e.getKeyCode () == KeyEvent.VK_F1)
            {
                showHelp ();
            }
        }

        public void keyTyped (KeyEvent e)
        {
        }
   } // ReportKeyListener

/**
 * A listener which switches to the Branch tab on a double click in the report list.
 */
class ReportMouseListener implements MouseListener
{
    public void mouseClicked (MouseEvent e)
    {
        // A double click opens the Branch tab, with the same rule as ReportKeyListener.
        if (e.getClickCount () > 1)
        {
            if(selectedReport != null)
            {
                tabbedPane.setSelectedIndex (BRANCH_TAB);
            }
        }
    }

    public void mouseEntered (MouseEvent e)
    {
    }

    public void mouseExited (MouseEvent e)
    {
    }

    public void mousePressed (MouseEvent e)
    {
    }

    public void mouseReleased (MouseEvent e)
    {
    }
}

/**
 * Shows a Report in the report list by its name.
 */
class ReportListCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        return super.getListCellRendererComponent (list, ((Report)value).getName (), index, isSelected, cellHasFocus);
    }
}

/**
 * Shows a Choice in the choice type list by its label.
 */
class ChoiceListCellRenderer extends DefaultListCellRenderer
{
    public Component getListCellRendererComponent (JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
        return super.getListCellRendererComponent (list, ((Choice)value).getLabel (), index, isSelected, cellHasFocus);
    }
}

/**
 * Shows a value of the choice list as its text.
 */
class ChoiceCellRenderer extends DefaultListCellRenderer
{
}
}
